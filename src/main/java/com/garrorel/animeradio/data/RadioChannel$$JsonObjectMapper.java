/*
 * Jackson streaming mapper for RadioChannel used through LoganSquare's JsonMapper. parse walks one
 * JSON object field by field, handing each name and value to parseField. serialize writes the
 * object braces only when writeStartAndEnd is set.
 */
package com.garrorel.animeradio.data;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class RadioChannel$$JsonObjectMapper extends JsonMapper<RadioChannel> {
  @Override
  public RadioChannel parse(JsonParser jsonParser) throws IOException {
    RadioChannel instance = new RadioChannel();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as an array, a scalar or null, is skipped whole and
    // yields null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // skipChildren passes over any nested object or array left unread, so the next token the
      // loop reads is the following field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void serialize(RadioChannel object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }

  @Override
  public void parseField(RadioChannel instance, String fieldName, JsonParser jsonParser) throws IOException {

  }
}
