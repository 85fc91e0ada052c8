package com.talnenia.connect.admin.model.store

import java.io.Serializable

/**
 * Nothing in the app reads its fields yet, so it declares none.
 */
class GalleryItem : Serializable
