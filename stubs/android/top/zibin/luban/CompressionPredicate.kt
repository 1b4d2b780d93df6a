// Stand-in for Luban (top.zibin.luban), not served by any registry: only the members this app calls.
package top.zibin.luban

/** Decides per image path whether it is compressed (true) or handed back unchanged (false). */
fun interface CompressionPredicate {
    fun apply(path: String): Boolean
}
