package radio.provider;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider: shares the files under the paths of an xml resource by content URIs.
 */
public class BaseProvider extends FileProvider {

	/**
	 * pathsRes is the xml of shared paths. The androidx core served here reads it from the
	 * provider's manifest meta-data (android.support.FILE_PROVIDER_PATHS), which names it.
	 */
	public BaseProvider(int pathsRes) {
		super();
	}
}
