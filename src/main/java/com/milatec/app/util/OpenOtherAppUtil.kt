/*
 * Extension functions for fragments and activities that check whether a package is installed and
 * open a URL with an ACTION_VIEW intent. The fragment and activity versions repeat the same steps,
 * except that the fragment check takes an explicit Context while the activity check uses the
 * activity's own package manager.
 */
package com.milatec.app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri

import com.milatec.app.base.BaseActivity
import com.milatec.app.base.BaseFragment

//根据包名判断app是否安装
fun BaseFragment.isPkgInstalled(context: Context, pkgName: String): Boolean {
    var packageInfo: PackageInfo?

    try {
        // Flags 0 ask for no extra package details; only existence matters here.
        packageInfo = context.packageManager.getPackageInfo(pkgName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        // A NameNotFoundException is the only caught case, and it makes the result false.
        packageInfo = null
    }

    return packageInfo != null
}

//打开第三方商店
fun BaseFragment.gotoShop(url: String) {
    try {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun BaseActivity.isPkgInstalled(pkgName: String): Boolean {
    var packageInfo: PackageInfo?

    try {
        packageInfo = packageManager.getPackageInfo(pkgName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        packageInfo = null
    }

    return packageInfo != null
}

//打开第三方商店
fun BaseActivity.gotoShop(url: String) {
    try {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
