/*
 * Groups a name with six Int values, one per styled screen element.
 */
package com.garrorel.animeradio.data

data class ColorsPreset(
    val name: String,
    val controlsIcons: Int,
    val accent: Int,
    val toolbarIcons: Int,
    val controlsBg: Int,
    val stationName: Int,
    val mainBg: Int
)
