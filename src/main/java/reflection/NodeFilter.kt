/*
 * Two extension functions cast a Container to Tree and select nodes. One returns every entry that
 * is a Wrapper and whose details report no owner. The other returns the first leaf whose Slot flag
 * is set, or null. A receiver that is not a Tree throws ClassCastException.
 */
package reflection

import elements.Entry
import elements.Slot
import elements.Tree
import flags.Flag
import structure.Container
import structure.Leaf
import structure.Wrapper

public fun <T> Container<T>.filterLinkedNodes(): Collection<Wrapper<T, *>> {
    return (this as Tree<*>)
      .contents()
      .value()
      .allEntries()
      .filter { n: Entry<*> ->
          n.hasNoOwner() && n is Wrapper<*, *>
      }
      .map { n: Entry<*> ->
          @Suppress("UNCHECKED_CAST")
          n as Wrapper<T, *>
      }
}

public fun <T> Container<T>.findFirstUnlinked(): Leaf<T>? {
    return (this as Tree<T>)
      .leaves()
      .firstOrNull { n ->
          (((n as Slot<*>).flag() as Flag).isSet())
      }
      ?.let { n ->
          @Suppress("UNCHECKED_CAST")
          n as Leaf<T>
      }
}

private fun Entry<*>.hasOwner(): Boolean {
    return (details().owner() != null)
}

private fun Entry<*>.hasNoOwner(): Boolean {
    return !this.hasOwner()
}
