// Stands in for kbeanie multipicker's ChosenImage (com.kbeanie:multipicker), which no registry here serves.
package com.kbeanie.multipicker.api.entity

/** A picked image, by the path of its file on this device. */
class ChosenImage(val originalPath: String)
