package gamefeed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.GameFeedItemBinding
import com.t.p.models.remoteconfig.ShortCutAppInfo
import app.views.loadShortcutImage

/**
 * The game feed grid: one icon per app of the remote-config list. A click hands the position,
 * the app and the type "TypeGameFeed" to the click handler.
 */
class GameFeedAdapter(private val items: List<ShortCutAppInfo>) :
    RecyclerView.Adapter<GameFeedAdapter.ViewHolder>() {

    class ViewHolder(val binding: GameFeedItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var onItemClick: ((Int, ShortCutAppInfo, String) -> Unit)? = null

    fun setOnItemClick(onItemClick: (Int, ShortCutAppInfo, String) -> Unit) {
        this.onItemClick = onItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(GameFeedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = items[position]
        holder.binding.gameFeedIcon.loadShortcutImage(info.imgUrl)
        holder.binding.root.setOnClickListener {
            onItemClick?.invoke(position, info, TYPE_GAME_FEED)
        }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        const val TYPE_GAME_FEED = "TypeGameFeed"
    }
}
