/*
 * Declares BaseAPIs, an empty marker interface with no members.
 */
package sen.yuan.magic.magic_core.source.net

interface BaseAPIs
