/*
 * Filters a Realm ShareRecord query in place to records whose id equals the current product id.
 */
package com.milatec.app.ui.activity

import com.milatec.app.data_transfer_object.ShareRecord
import com.milatec.app.source.state
import io.realm.RealmQuery

object MaterialShareActivityShareRecordQuery : (RealmQuery<ShareRecord>) -> Unit{

    override fun invoke(query: RealmQuery<ShareRecord>) {
        query.equalTo("id", state.commonProductData.id)
    }
}
