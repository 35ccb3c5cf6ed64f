/*
 * Holds a list of categories in which each Categorie nests Item entries, and each Item's own
 * children are plain strings.
 */
package com.milatec.app.data_transfer_object

data class CategorieData(
    val categories: List<Categorie> = emptyList()
) {
    data class Item(
        val id: Long = 0,
        val name: String = "",
        val image: String = "",
        val children: List<String> = emptyList()
    )

    data class Categorie(
        val children: List<Item> = emptyList(),
        val id: Long = 0,
        val name: String = "",
        val image: String = "",
        var select: Boolean = false,
        val grade: Int = 0,
        val parentId: Long = 0
    )
}
