package com.talnenia.connect.model.selfonboarding

/**
 * Named by RespOrgId; no code reads its fields, so it declares none.
 */
class SocialMedia
