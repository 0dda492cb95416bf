package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

/**
 * A dialog whose view is the layout its binding inflates. The binding lives from onCreateView to
 * onDestroyView.
 */
abstract class BaseDialog<VB : ViewBinding?> : DialogFragment() {

    private var _binding: VB? = null

    /** Valid between onCreateView and onDestroyView. */
    val binding: VB
        get() = _binding!!

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val created = createBinding(inflater, container)
        _binding = created
        return created?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Shows the dialog in the given manager, tagged with its class name. Nothing happens without a
     * manager or while the dialog is already added.
     */
    open fun showDialog(fragmentManager: FragmentManager?) {
        if (fragmentManager == null || isAdded) return
        show(fragmentManager, javaClass.simpleName)
    }
}
