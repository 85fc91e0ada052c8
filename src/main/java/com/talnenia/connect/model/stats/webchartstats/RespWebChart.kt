package com.talnenia.connect.model.stats.webchartstats

/**
 * A point of the stats web chart; nothing reads its fields, so it declares none.
 */
class RespWebChart
