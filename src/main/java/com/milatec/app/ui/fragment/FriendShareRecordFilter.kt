/*
 * Narrows a Realm query on ShareRecord to rows whose id equals the current common product's id.
 */
package com.milatec.app.ui.fragment

import com.milatec.app.data_transfer_object.ShareRecord
import com.milatec.app.source.state
import io.realm.RealmQuery

object FriendShareRecordFilter : Function1<RealmQuery<ShareRecord>, Unit> {
    override operator fun invoke(it: RealmQuery<ShareRecord>) {
        it.equalTo("id", state.commonProductData.id)
    }
}
