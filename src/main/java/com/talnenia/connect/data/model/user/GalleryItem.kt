package com.talnenia.connect.data.model.user

/**
 * Named by RespPrefixAvailablity; no code reads its fields, so it declares none.
 */
class GalleryItem
