// Stand-in for Anko (org.jetbrains.anko, not served by any registry): the library's exception type.
package org.jetbrains.anko

class AnkoException(message: String = "") : RuntimeException(message)
