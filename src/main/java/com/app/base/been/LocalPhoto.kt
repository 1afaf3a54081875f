package com.app.base.been

/**
 * A photo picked from the gallery or taken with the camera: [path] is where it came from,
 * [compressPath] the file written for upload and display.
 */
data class LocalPhoto(val path: String, val compressPath: String)
