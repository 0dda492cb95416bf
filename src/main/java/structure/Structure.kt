package structure

import elements.Entry

/** What reflection.NodeFilter searches: a Tree seen from outside. */
interface Container<T>

/** A leaf of a container. */
interface Leaf<T>

/** An entry that wraps a value of type U for a container of T. */
interface Wrapper<T, U> : Entry<T>
