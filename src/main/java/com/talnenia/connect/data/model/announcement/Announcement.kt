package com.talnenia.connect.data.model.announcement

/**
 * No code reads the fields of this response, so it declares none.
 */
class Announcement
