package r2

/** One instance per holder, made on first use from the argument given then. */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {

    @Volatile
    private var created: T? = null

    fun getInstance(arg: A): T = created ?: synchronized(this) {
        created ?: creator(arg).also { created = it }
    }
}
