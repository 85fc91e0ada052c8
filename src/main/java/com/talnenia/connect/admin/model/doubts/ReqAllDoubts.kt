package com.talnenia.connect.admin.model.doubts

/**
 * Nothing in the app fills this body yet, so it declares no fields.
 */
class ReqAllDoubts
