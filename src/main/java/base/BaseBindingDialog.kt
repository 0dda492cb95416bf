package base
import androidx.viewbinding.ViewBinding


/**
 * A BaseDialog that back press and outside taps may close only when isDismissible() says so; it is
 * applied each time the dialog starts, before the subclass's own onStart code.
 */
abstract class BaseBindingDialog<VB : ViewBinding?> : BaseDialog<VB>() {

    open fun isDismissible(): Boolean = false

    override fun onStart() {
        isCancelable = isDismissible()
        super.onStart()
    }
}
