/*
 * A singleton that implements this package's ProgressViewInterface, whose methods all do nothing.
 */
package sen.yuan.magic.magic_core.wiget.dialog

object ProgressView : ProgressViewInterface {

}
