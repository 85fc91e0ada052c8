// Stand-in for Koin 1.0 (not served): a named scope. The app passes none, so every bean lives at the root.
package org.koin.core.scope

class Scope(val id: String)
