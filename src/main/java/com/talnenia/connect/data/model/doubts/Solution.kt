package com.talnenia.connect.data.model.doubts

/**
 * No code reads the fields of a solution, so it declares none.
 */
class Solution
