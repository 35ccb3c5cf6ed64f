/*
 * Holds portal content as nested, immutable data classes: two groups of banners, menus, a popup, a
 * marquee and slides. Every property has a default, so any level can be built with no arguments
 * and lists start empty. SlideItem is the shared unit, and each one carries an OpenerMneu with its
 * Params.
 */
package com.milatec.app.data_transfer_object

data class PortalData( val banners: Pdata = Pdata(),
                       val menus: List<SlideItem> = emptyList(),
                       val popup: SlideItem = SlideItem(),
                       val marqueue: Marquee = Marquee(),
                       val slides: List<SlideItem> = emptyList()) {

    /**
     * Groups a list of SlideItem entries under one type string.
     */
    data class Banner(val type: String = "",
                          val children: List<SlideItem> = emptyList())

    data class Pdata(val p1: List<Banner>  = emptyList(),
                     val p2: List<Banner>  = emptyList())

    data class OpenerMneu(val type: String = "",
                          val android_target: String = "",
                          val android_params: Params  = Params())

    /**
     * Unset items fall back to zero size, empty strings and a white background colour "#ffffff".
     */
    data class SlideItem(val opener: OpenerMneu  = OpenerMneu() ,
                             val title: String  = "" ,
                             val image: String  = "" ,
                             val width: Int  = 0 ,
                             val height: Int  = 0 ,
                             val text: String  = "",
                             val imageLocal: Int = 0,
                             val bg_color: String  = "#ffffff"
                             )
    /**
     * A default Marquee is disabled and has no children.
     */
    data class Marquee(
        val enabled: Boolean  = false,
        val children: List<SlideItem>   = emptyList() )

    /**
     * Both numeric fields default to 0 and all string fields to empty.
     */
    data class Params( val jdType: Int = 0,
                 val position: Int  = 0,
                 val image: String  = "",
                 val color: String  = "",
                 val type: String  = "",
                 val id: String  = "",
                 val title: String  = ""  ) }
