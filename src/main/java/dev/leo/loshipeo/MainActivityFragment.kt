/*
 * Shows every template from the shared template database as a row in a RecyclerView, and toggles a
 * placeholder view when the database holds none. The adapter keeps no list of its own: the item
 * count and each row's title are read from the database on demand. So after an editor launch
 * returns RESULT_OK, the fragment only calls notifyDataSetChanged and checks again for emptiness.
 * Menu, send and edit actions each run inside a callback passed to ExtraUtils.showInterstitial.
 */
package dev.leo.loshipeo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.qtf.textwapp.R
import com.teltezo.tts.ExtraUtils

/**
 * Lists the stored templates; each can be sent to WhatsApp or opened for editing.
 */
class MainActivityFragment : Fragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var database: TemplateDatabase

    private lateinit var adapter: TemplateAdapter
    private lateinit var empty: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // This must be set here because onCreate runs before onCreateView, where the adapter and
        // isEmpty read this database.
        database = JSONTemplateDatabase.getInstance(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val parent=inflater.inflate(R.layout.main_fragment_layout, container, false)
        recyclerView= parent.findViewById(R.id.templateButtonsRecyclerView)
        empty=parent.findViewById(R.id.ly_empty)

        adapter= TemplateAdapter()
        recyclerView.adapter=adapter
        recyclerView.layoutManager=LinearLayoutManager(context)
        // Sets the placeholder for the initial contents; it is called again after each accepted
        // result.
        isEmpty()
        return parent
    }



    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.template_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the new-template item starts the editor inside the callback; other ids do nothing
        // there.
        ExtraUtils.showInterstitial {
            if (item!!.itemId == R.id.newTemplateEntryMenu) {
                startActivityForResult(Intent(activity, NewListEntryActivity::class.java), NEW_ENTRY_REQ_CODE)
            }
        }

        // Returns true for every item, so the selection counts as handled even for ids this method
        // ignores.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // All three request codes share one refresh, and any other result code leaves the list
            // untouched. Because the adapter queries the database directly, a full
            // notifyDataSetChanged picks up any change to the templates.
            NEW_ENTRY_REQ_CODE, IS_EDITED_REQUEST_CODE, IMPORTED_REQ_CODE -> if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged()
                isEmpty()
            }
        }
    }


    inner class TemplateView(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.recycler_element, parent, false)) {

        val editButton: MaterialButton = itemView.findViewById(R.id.editButton)
        /**
         * The title text view is the control that receives the send click set in onBindViewHolder.
         */
        val sendButton: AppCompatTextView = itemView.findViewById(R.id.title)
    }

    /**
     * Uses INVISIBLE rather than GONE, so the placeholder keeps its layout space while templates
     * exist; zero templates makes it visible.
     */
    private fun isEmpty() {
        if (database.getNumTemplates() > 0) empty.visibility = View.INVISIBLE else empty.visibility =
            View.VISIBLE
    }

    inner class TemplateAdapter : RecyclerView.Adapter<TemplateView>() {

        private lateinit var sendButton: AppCompatTextView
        private  lateinit var editButton: MaterialButton


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateView {
            val inflater = LayoutInflater.from(context)
            return TemplateView(inflater, parent)
        }

        override fun onBindViewHolder(holder: TemplateView, position: Int) {

            // These adapter fields are overwritten on every bind; the listeners below attach to
            // the current holder's views.
            sendButton = holder.sendButton
            editButton = holder.editButton

            val template = database.getTemplateAt(position)

            sendButton.text=template.title

            // The listener keeps the position from bind time, and the template is fetched again
            // inside the callback, so the text sent is what the database holds at click time.
            sendButton.setOnClickListener {
                ExtraUtils.showInterstitial{
                    val sendIntent = Intent(Intent.ACTION_SEND)
                    sendIntent.type = "text/plain"
                    // Setting the package limits the send intent to that one app, so no chooser of
                    // share targets appears.
                    sendIntent.setPackage("com.whatsapp")
                    val sentTemplate=database.getTemplateAt(position)
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sentTemplate.contents)
                    startActivity(sendIntent)
                }
            }
            editButton.setOnClickListener {
                ExtraUtils.showInterstitial{
                    val intent = Intent(context, NewListEntryActivity::class.java)
                    // NewListEntryActivity reads this index to open an existing template; a launch
                    // without it is treated as a new entry.
                    intent.putExtra(ARG_INDEX, position)
                    startActivityForResult(intent, IS_EDITED_REQUEST_CODE)
                }
            }

        }

        override fun getItemCount(): Int {
            // The count is read from the database each time RecyclerView asks, so it follows the
            // stored templates without a cached copy.
            return database.getNumTemplates()
        }
    }

    companion object {

        /**
         * Key for the edit-index extra; NewListEntryActivity reads it with -99 as the default.
         */
        var ARG_INDEX = "lorvofen.ttfw.com.texttemplatesforwhatsapp_ARG_INDEX"
            private set
        fun getInstance(): Fragment {
            return MainActivityFragment()
        }

        /**
         * The request codes 1, 2 and 0 are distinct, so launches can be told apart, although all
         * three get the same refresh.
         */
        var NEW_ENTRY_REQ_CODE = 1
            private set

        private val IMPORTED_REQ_CODE = 2
        val IS_EDITED_REQUEST_CODE = 0
    }
}
