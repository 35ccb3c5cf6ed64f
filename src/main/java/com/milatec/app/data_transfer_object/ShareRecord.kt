/*
 * Realm-stored record keyed by id; date defaults to the construction time.
 */
package com.milatec.app.data_transfer_object

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class ShareRecord(
        @PrimaryKey var id: String = "",
        var date: Date = Date()
) : RealmObject()
