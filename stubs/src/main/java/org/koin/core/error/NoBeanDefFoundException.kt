// Stand-in for Koin 1.0 (not served): thrown when no definition matches a request.
package org.koin.core.error

class NoBeanDefFoundException(msg: String) : Exception(msg)
