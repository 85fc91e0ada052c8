package com.talnenia.connect.model.myinstitute

/**
 * Named by RespMyinstituteDetails; no code reads its fields, so it declares none.
 */
class Config
