/*
 * Shows the event timeline of one location as a list whose header carries the location's arm
 * slider, alert and warning views. onCreateView wires the views and listeners, takes the cached
 * location, sets up owner-only multi-select, requests the location and loads the first page by
 * passing "now" to loadEvents when the adapter is empty. Further pages are requested from
 * EventAdapter.getView near the end of the list, using nowTime as the cursor; endReached and
 * requestPending gate that paging and are set by the callbacks through the static accessors at the
 * end. updateLocationViews redraws the header from the location JSON, and the selection state is
 * saved and restored across menu visibility changes and instance state.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velnedex.App;
import com.velnedex.R;
import com.velnedex.ui.AvatarNetworkImageView;
import com.velnedex.ui.SlideToArmView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment is the callback of its own multi-select session (setupSelection assigns this), so
 * the action mode methods and onItemCheckedStateChanged below receive the delete menu and the
 * checked-state changes of the list.
 */
public class TimelineFragment extends Fragment implements MultiSelect.ActionCallback, ItemSelectionCallback {
    /**
     * Backing list handed to the EventAdapter constructor, so the adapter's add, remove and clear
     * work on this same list; it lives on the fragment, not the view, which is why onCreateView
     * can find the adapter non-empty after the view is rebuilt.
     */
    public ArrayList<JSONObject> events = new ArrayList();
    public SharedPreferences preferences;
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public EventAdapter adapter;
    public JSONObject location;
    /**
     * Set once the callbacks report no more pages; getView stops requesting pages while it is
     * true, and loadEvents("now") sets it back to false.
     */
    public Boolean endReached = false;
    /**
     * True from the moment loadEvents starts a request until a callback clears it through
     * setRequestPending, so a fast scroll cannot start a second page request for the same cursor.
     */
    public Boolean requestPending = false;
    public View expandedImage;
    public View statusView;
    public View noPeopleWarning;
    public View noDevicesWarning;
    public View geofenceWarning;
    public Button emergencyButton;
    public View headerView;
    /**
     * Value of the location's "emergency" field, stored by updateLocationViews when there are
     * unresolved alerts and read by the emergency call listener through getEmergency.
     */
    public String emergency;
    /**
     * Paging cursor sent as the "from" query value; loadEvents("now") sets it, and setNowTime lets
     * the page callback move it on.
     */
    public String nowTime;
    /**
     * Read from the launching intent's "locId" extra in onCreate, so it is 0 when the extra is
     * missing; every request URL in this class is built from it.
     */
    public long locationId;
    /**
     * Last adapter position drawn by getView; a new page is asked for only when the drawn position
     * is greater than this, that is while scrolling down.
     */
    public long lastPosition = 0;
    public View expandedImageProgress;
    public View undismissedView;
    public TextView allClearDetail;
    public Button allClearButton;

    /**
     * Holds the subviews of one event row and is stored as the row's tag, so a recycled row is
     * rebound without searching its views again.
     */
    private class ViewHolder {
        LinearLayout dateHeaderLayout;
        TextView dateHeader;
        TextView text;
        TextView date;
        ProgressBar progress;
        NetworkImageView captureImage;
        ImageView icon;
        View eventLayout;
        AvatarNetworkImageView avatar;
        TextView deviceLabel;
    }

    public TimelineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated first so that it can be returned even when the login check below
        // ends the activity.
        View view = inflator.inflate(R.layout.timeline, container, false);
        ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
        // When requireLogin returns false the activity is finished and the bare view is returned;
        // none of the fields below are assigned, so listView, adapter and selectionHelper stay
        // null for this view.
        if (!apiClient.requireLogin()) {
            getActivity().finish();
            return view;
        }
        this.listView = (ListView) view.findViewById(R.id.listview);
        this.adapter = new EventAdapter(getActivity().getBaseContext());
        // The header is added before setAdapter is called, as older platform versions require;
        // with it, list positions are shifted by one against adapter positions, which
        // onActionItemClicked corrects for.
        this.headerView = inflator.inflate(R.layout.timeline_header, null);
        this.listView.addHeaderView(this.headerView);
        this.undismissedView = this.headerView.findViewById(R.id.undismissed);
        this.allClearDetail = (TextView) this.headerView.findViewById(R.id.allclear_detail);
        this.allClearButton = (Button) this.headerView.findViewById(R.id.allclear_button);
        this.emergencyButton = (Button) this.headerView.findViewById(R.id.emergency_call_button);
        emergencyButton.setOnClickListener(new EmergencyCallClickListener(this));
        this.noDevicesWarning = this.headerView.findViewById(R.id.no_devices_warning);
        this.noPeopleWarning = this.headerView.findViewById(R.id.no_people_warning);
        this.geofenceWarning = this.headerView.findViewById(R.id.geofence_warning);
        // Default preferences hold the per-location dismissal flags
        // ("loc_<id>_no_devices_dismissed", "loc_<id>_no_people_dismissed") and the
        // "geofence_error" flag read in updateLocationViews.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        this.listView.setAdapter(this.adapter);
        this.statusView = view.findViewById(R.id.status_view);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr_layout);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshListener2(this));
        this.expandedImageProgress = view.findViewById(R.id.expanded_image_progress);
        this.expandedImage = view.findViewById(R.id.expanded_image);
        this.expandedImage.setOnClickListener(new HideViewsClickListener(this));
        this.listView.setOnItemClickListener(new EventItemClickListener(this));
        SlideToArmView slideView = (SlideToArmView) this.headerView.findViewById(R.id.armdisarm_slider);
        slideView.setArmStateChangeListener(new ArmSwipeListener(this, slideView));
        this.noPeopleWarning.findViewById(R.id.add_people_button).setOnClickListener(new NewInviteClickListener(this));
        this.noPeopleWarning.findViewById(R.id.dismiss_add_people).setOnClickListener(new NoPeopleDismissListener(this));
        this.noDevicesWarning.findViewById(R.id.add_device_button).setOnClickListener(new AddDeviceClickListener2(this));
        this.noDevicesWarning.findViewById(R.id.dismiss_add_device).setOnClickListener(new NoDevicesDismissListener(this));
        // May be null when the application has no cached location for this id; setupSelection then
        // returns without enabling selection.
        this.location = ((App) getActivity().getApplication()).getLocation(Long.valueOf(this.locationId));
        // Selection is set up before any request is made, so a saved selection is restored on the
        // first draw of the list.
        setupSelection(savedInstanceState);
        fetchLocation();
        // Events kept from an earlier view are reused; only an empty adapter triggers the first
        // load, which also clears the list and resets paging.
        if (this.adapter.isEmpty()) {
            loadEvents("now");
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running action mode is finished before the helper is dropped, so the contextual bar
        // does not outlive the list whose checked items it acts on.
        if (this.selectionHelper != null && this.selectionHelper.mode != null)
            this.selectionHelper.mode.finish();
        this.selectionHelper = null;
    }

    /**
     * Requests "location/<locationId>", for example "location/42", and gives the response to
     * RefreshCallback together with the client and the activity.
     */
    public void fetchLocation() {
        ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
        apiClient.get(new StringBuilder().append("location/").append(this.locationId).toString(), new RefreshCallback(this, apiClient, getActivity()));
    }

    /**
     * Draws one row per event JSON object, chooses the label, text, icon and image from
     * "event_type" and, for captures and alarms, "capture_type", and starts the next page load
     * from getView.
     */
    class EventAdapter extends ArrayAdapter<JSONObject> {
        public LayoutInflater inflater;
        /**
         * Counts thumbnail polls for the whole adapter, not per row; loadEvents("now") puts it
         * back to 0.
         */
        public int retryCount = 0;
        /**
         * Flag read and written only through isBusy, setBusy and setPolling.
         */
        public boolean busy = false;
        /** The fragment this adapter belongs to, for the helpers that get the adapter only. */
        public final TimelineFragment timelineFragment = TimelineFragment.this;

        public EventAdapter(Context context) {
            // Binds the adapter to the fragment's events list with the event layout and its text
            // view id; getView below inflates and fills the rows itself.
            super(context, R.layout.event, R.id.text, TimelineFragment.this.events);
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            com.android.volley.toolbox.ImageLoader imageLoader = ((App) TimelineFragment.this.getActivity().getApplication()).getApiClient().imageLoader;
            // Load the next page when scrolling down close to the end of the list
            if (!TimelineFragment.this.endReached && TimelineFragment.this.requestPending == false && position > TimelineFragment.this.lastPosition && position >= getCount() - 30) {
                loadEvents(TimelineFragment.this.nowTime);
            }
            // Updated after the check, so drawing a row above the last drawn one, when scrolling
            // back up, never asks for a page.
            TimelineFragment.this.lastPosition = position;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.event, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.deviceLabel = (TextView) convertView.findViewById(R.id.device_label);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.avatar = (AvatarNetworkImageView) convertView.findViewById(R.id.avatar);
                holder.captureImage = (NetworkImageView) convertView.findViewById(R.id.capture_image);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.dateHeader = (TextView) convertView.findViewById(R.id.dateheader);
                holder.dateHeaderLayout = (LinearLayout) convertView.findViewById(R.id.dateheader_layout);
                holder.eventLayout = convertView.findViewById(R.id.event_layout);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row still shows the previous event, so visibility, icon and capture image
            // are put back to defaults here before the branches below set what this event needs.
            holder.eventLayout.setVisibility(View.VISIBLE);
            holder.dateHeaderLayout.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
            holder.date.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.INVISIBLE);
            holder.icon.setImageResource(0);
            // Giving a null URL clears the image of the event this row showed before, so a late
            // load does not appear on the new event.
            holder.captureImage.setImageUrl(null, imageLoader);
            holder.captureImage.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            final JSONObject obj = getItem(position);
            if (obj != null) {
                // optString gives "" when "event_type" is missing, and "" matches no case, so such
                // rows go to the default branch and their event layout is hidden.
                String eventType = obj.optString("event_type");
                final String user_name;
                switch (eventType) {
                    case "contact_lost":
                    case "contact_restored":
                    case "battery_low":
                    case "battery_full":
                        holder.deviceLabel.setText(obj.optString("device_label"));
                        holder.text.setVisibility(View.VISIBLE);
                        if (eventType.equals("contact_lost")) {
                            holder.icon.setImageResource(R.drawable.ic_contact_lost);
                            holder.text.setText(getString(R.string.contact_lost));
                        } else if (eventType.equals("contact_restored")) {
                            holder.text.setText(getString(R.string.contact_restored));
                            holder.icon.setImageResource(R.drawable.ic_contact_restored);
                        } else if (eventType.equals("battery_low")) {
                            holder.text.setText(R.string.battery_low);
                            holder.icon.setImageResource(R.drawable.ic_battery_low);
                        } else if (eventType.equals("battery_full")) {
                            holder.text.setText(R.string.battery_fully_charged);
                            holder.icon.setImageResource(R.drawable.ic_battery_full);
                        }
                        break;
                    case "arm":
                    case "disarm":
                        // Device label first, then the location's "label", then the generic
                        // location string; the location may be null here, hence the check.
                        String label = obj.optString("device_label", location != null ? location.optString("label", getString(R.string.location)) : getString(R.string.location));
                        holder.deviceLabel.setText(label);
                        final String origin = obj.optString("origin");
                        final String user_name1;
                        // The origin picks the wording: "ifttt" gives the IFTTT strings without a
                        // user, "geo" the auto arm or disarm strings with the user's name, and any
                        // other origin the plain "by user" strings.
                        if (TextUtils.equals(origin, "ifttt")) {
                            switch (eventType) {
                                case "arm":
                                    holder.text.setText(getString(R.string.armed_ifttt));
                                    break;
                                case "disarm":
                                    holder.text.setText(getString(R.string.disarmed_ifttt));
                                    break;
                            }
                        } else if (TextUtils.equals(origin, "geo")) {
                            user_name1 = obj.optString("user_name");
                            switch (eventType) {
                                case "arm":
                                    holder.text.setText(getString(R.string.auto_armed_by_user, user_name1));
                                    break;
                                case "disarm":
                                    holder.text.setText(getString(R.string.auto_disarmed_by_user, user_name1));
                                    break;
                            }
                        } else {
                            user_name1 = obj.optString("user_name");
                            switch (eventType) {
                                case "arm":
                                    holder.text.setText(getString(R.string.armed_by_user, user_name1));
                                    break;
                                case "disarm":
                                    holder.text.setText(getString(R.string.disarmed_by_user, user_name1));
                                    break;
                            }
                        }

                        holder.text.setVisibility(View.VISIBLE);
                        // Padlock icon for "arm", open padlock for "disarm"; these are the two
                        // cases of this branch.
                        if (eventType.equals("arm"))
                            holder.icon.setImageResource(R.drawable.ic_padlocked);
                        else holder.icon.setImageResource(R.drawable.ic_padunlocked);

                        bindAvatar(obj, holder);
                        break;
                    case "weather_alert":
                        new StringBuilder().append("Weather alert: ").append(obj).toString();
                        holder.deviceLabel.setText(R.string.weather_alert);
                        holder.icon.setImageResource(R.drawable.ic_alert);
                        holder.text.setVisibility(View.VISIBLE);
                        final JSONObject weather_alert = obj.optJSONObject("weather_alert");
                        holder.text.setText(weather_alert.optString("summary"));
                        // Only the presence of the "resolved" key is tested, not its value; a
                        // resolved alert keeps its text and gets the grey alert icon.
                        if (obj.has("resolved")) {
                            holder.icon.setImageResource(R.drawable.ic_alert_grey);
                        }
                        break;
                    case "resolve":
                        // An all-clear row names the user who cleared the alerts and shows their
                        // avatar.
                        holder.deviceLabel.setText(R.string.all_clear);
                        holder.icon.setImageResource(R.drawable.ic_thumbs_up);
                        user_name = obj.optString("user_name");
                        holder.text.setText(getString(R.string.cleared_by_user, user_name));
                        holder.text.setVisibility(View.VISIBLE);
                        bindAvatar(obj, holder);
                        break;
                    case "user_post":
                        holder.deviceLabel.setText(obj.optString("user_name"));
                        holder.text.setText(obj.optString("text"));
                        holder.text.setVisibility(View.VISIBLE);
                        holder.icon.setImageResource(R.drawable.ic_comment);
                        // The thumbnail is shown only for a non-empty "thumbnail_url"; otherwise
                        // the image stays hidden from the reset above.
                        String thumbnail_url = obj.optString("thumbnail_url");
                        if (!thumbnail_url.isEmpty() && holder.captureImage != null) {
                            holder.captureImage.setVisibility(View.VISIBLE);
                            holder.captureImage.setImageUrl(thumbnail_url, imageLoader);
                        }
                        bindAvatar(obj, holder);
                        break;
                    case "device_renamed":
                        // The "change" object carries both names: the old one becomes the label
                        // and the new one is put into the renamed text.
                        JSONObject change = obj.optJSONObject("change");
                        holder.deviceLabel.setText(change.optString("old_value"));
                        holder.icon.setImageResource(R.drawable.ic_dark_camera);
                        holder.text.setText(getString(R.string.device_renamed, change.optString("new_value")));
                        holder.text.setVisibility(View.VISIBLE);
                        bindAvatar(obj, holder);
                        break;
                    case "member_added":
                        holder.deviceLabel.setText(obj.optString("user_name"));
                        holder.icon.setImageResource(R.drawable.ic_user);
                        holder.text.setText(getString(R.string.joined_the_location));
                        holder.text.setVisibility(View.VISIBLE);
                        break;
                    case "member_removed":
                        // For a removed member the name comes from "change"."target_name", not
                        // from "user_name" as for an added member.
                        JSONObject change2 = obj.optJSONObject("change");
                        holder.deviceLabel.setText(change2.optString("target_name"));
                        holder.icon.setImageResource(R.drawable.ic_user);
                        holder.text.setText(getString(R.string.left_the_location));
                        holder.text.setVisibility(View.VISIBLE);
                        break;
                    case "device_added":
                        holder.deviceLabel.setText(obj.optString("device_label"));
                        holder.icon.setImageResource(R.drawable.ic_dark_camera);
                        holder.text.setText(R.string.device_added);
                        holder.text.setVisibility(View.VISIBLE);
                        break;
                    case "device_removed":
                        holder.deviceLabel.setText(obj.optString("device_label"));
                        holder.icon.setImageResource(R.drawable.ic_dark_camera);
                        holder.text.setText(R.string.device_removed);
                        holder.text.setVisibility(View.VISIBLE);
                        break;
                    // Snooze events set nothing of their own, so the row shows only what the reset
                    // above leaves plus the relative time.
                    case "snooze":

                        break;
                    // Date header rows show the "date" text instead of the event layout; isEnabled
                    // keeps them from being clicked, and the time line below is skipped for them.
                    case "header":
                        holder.dateHeader.setText(obj.optString("date"));
                        holder.dateHeaderLayout.setVisibility(View.VISIBLE);
                        holder.eventLayout.setVisibility(View.GONE);
                        break;
                    case "capture":
                    case "alarm":
                        final String thumbnail_url1 = obj.optString("thumbnail_url");
                        holder.text.setVisibility(View.VISIBLE);
                        holder.deviceLabel.setVisibility(View.VISIBLE);
                        if (holder.captureImage != null) {
                            // A capture without a thumbnail URL shows the spinner and starts
                            // polling the event; an "error" URL hides the image, and any other
                            // URL, including an alarm's, is loaded.
                            if (thumbnail_url1.isEmpty() && !eventType.equals("alarm")) {
                                holder.progress.setVisibility(View.VISIBLE);
                                fetchThumbnail(position, obj, holder.progress);
                            } else {
                                if (TextUtils.equals("error", thumbnail_url1))
                                    holder.captureImage.setVisibility(View.GONE);
                                else {
                                    holder.captureImage.setVisibility(View.VISIBLE);
                                    holder.captureImage.setImageUrl(thumbnail_url1, imageLoader);
                                }
                            }
                        }
                        holder.deviceLabel.setText(obj.optString("device_label"));
                        String captureType = obj.optString("capture_type");
                        // "co" and "smoke" captures, wired or not, show a check icon and test text
                        // when the event has a "test" key and the alert icon and alarm text
                        // otherwise.
                        switch (captureType) {
                            case "co":
                            case "hardwire_co":
                                if (obj.has("test")) {
                                    holder.icon.setImageResource(R.drawable.ic_check);
                                    holder.text.setText(R.string.carbon_alarm_test);
                                } else {
                                    holder.icon.setImageResource(R.drawable.ic_alert);
                                    holder.text.setText(R.string.carbon_alarm);
                                }
                                break;
                            case "smoke":
                            case "hardwire_smoke":
                                if (obj.has("test")) {
                                    holder.icon.setImageResource(R.drawable.ic_check);
                                    holder.text.setText(R.string.smoke_alarm_test);
                                } else {
                                    holder.icon.setImageResource(R.drawable.ic_alert);
                                    holder.text.setText(R.string.smoke_alarm);
                                }
                                break;
                            case "pir":
                                holder.icon.setImageResource(R.drawable.ic_alert);
                                // A motion capture that arrives as an "alarm" event gets the
                                // battery-too-low wording instead of the plain motion text.
                                if (eventType.equals("alarm"))
                                    holder.text.setText(R.string.motion_detected_battery_too_low);
                                else holder.text.setText(R.string.motion_detected);
                                break;
                            case "stream":
                                new StringBuilder().append("Video stream event: ").append(obj).toString();
                                holder.icon.setImageResource(R.drawable.ic_dark_camera);
                                holder.text.setText(R.string.stream_archive);
                                break;
                            case "request":
                                holder.icon.setImageResource(R.drawable.ic_dark_camera);
                                String msg = new StringBuilder().append("Video requested event: ").append(obj).toString();
                                // Without an "origin" key the row text stays hidden from the
                                // reset; known origins map to their own strings and any other
                                // origin is title-cased into the generic request text.
                                if (obj.has("origin")) {
                                    final String origin1 = obj.optString("origin");
                                    if (TextUtils.equals(origin1, "co"))
                                        holder.text.setText(R.string.carbon_alarm_video);
                                    else if (TextUtils.equals(origin1, "smoke"))
                                        holder.text.setText(R.string.smoke_alarm_video);
                                    else if (TextUtils.equals(origin1, "manual"))
                                        holder.text.setText(R.string.video_requested);
                                    else if (TextUtils.equals(origin1, "ifttt")) {
                                        holder.text.setText(R.string.capture_via_ifttt);
                                    } else {
                                        holder.text.setText(getString(R.string.video_request_origin, AppUtils.toTitleCase(obj.optString("origin"))));
                                    }
                                }
                                bindAvatar(obj, holder);
                                break;
                            default:
                                // Unknown capture types show the raw "capture_type" string as
                                // text.
                                holder.text.setText(captureType);
                        }
                        // Resolved captures and alarms get the grey icon and " - " plus the
                        // all-clear text appended, except motion alarms, which keep their icon and
                        // text.
                        if (obj.has("resolved") && !(captureType.equals("pir") && eventType.equals("alarm"))) {
                            holder.icon.setImageResource(R.drawable.ic_alert_grey);
                            holder.text.append(new StringBuilder().append(" - ").append(getString(R.string.all_clear)).toString());
                        }

                        // Added after the resolved suffix, so a row can end with both, the
                        // subscription note on its own line.
                        if (obj.optBoolean("need_subscription", false)) {
                            holder.text.append(new StringBuilder().append("\n").append(getString(R.string.subscription_needed_to_view_video)).toString());
                        }
                        break;
                    default:
                        new StringBuilder().append("Unhandled event: ").append(obj).toString();
                        // The row stays in the list with its layout hidden, so positions still
                        // match the events list.
                        holder.eventLayout.setVisibility(View.GONE);
                }
                // Every non-header row shows "created_time" as a relative time from
                // AppUtils.formatRelativeTime.
                if (holder.date != null && !eventType.equals("header")) {
                    String time = obj.optString("created_time");
                    holder.date.setText(AppUtils.formatRelativeTime(getContext(), time));
                }
            }

            return convertView;
        }

        // Polls the event until its thumbnail is available, giving up after a few attempts
        public final void fetchThumbnail(final int position, final JSONObject obj, final View progressView) {
            Activity activity = TimelineFragment.this.getActivity();
            // The request below needs the application from the activity, so polling stops once the
            // fragment is detached or its activity is finishing.
            if (activity == null || activity.isFinishing()) return;
            // retryCount is shared by every row of the adapter and reset only when the list reloads.
            // Once more than 10 polls have been made since, each further call just hides its
            // spinner.
            if (retryCount++ > 10) {
                // With the check made before the increment, calls seeing 0 to 10 poll, eleven in
                // all, and the twelfth sees 11 and only hides its spinner.
                progressView.setVisibility(View.GONE);
                return;
            }
            ApiClient apiClient = ((App) TimelineFragment.this.getActivity().getApplication()).getApiClient();
            // Requests "location/<locationId>/event/<id>" and passes the row position and spinner
            // to ThumbnailPollCallback so the response can be applied to that row.
            apiClient.get(new StringBuilder().append("location/").append(TimelineFragment.this.locationId).append("/event/").append(obj.optLong("id")).toString(), new ThumbnailPollCallback(this, apiClient, TimelineFragment.this.getActivity(), position, progressView));
        }

        public void deleteEvent(JSONObject obj) {
            ApiClient apiClient = ((App) TimelineFragment.this.getActivity().getApplication()).getApiClient();
            // The DELETE is sent and the event is removed from the list at once, without waiting
            // for the response handled by DeleteEventListener.
            apiClient.delete(new StringBuilder().append("location/").append(TimelineFragment.this.locationId).append("/event/").append(obj.optLong("id")).toString(), new DeleteEventListener(this, apiClient, TimelineFragment.this.getActivity()));
            remove(obj);
        }

        /** Same as deleteEvent. */
        public void removeEvent(JSONObject obj) {
            deleteEvent(obj);
        }

        /** Whether a thumbnail poll retry is waiting. */
        public static boolean isBusy(EventAdapter adapter) {
            return adapter.busy;
        }

        /**
         * Sets the flag that isBusy returns.
         */
        public static void setBusy(EventAdapter adapter, boolean busy) {
            adapter.busy = busy;
        }

        /** Same as setBusy: the flag of a waiting thumbnail poll retry. */
        public static void setPolling(EventAdapter adapter, boolean polling) {
            adapter.busy = polling;
        }

        /** Polls the event again for its thumbnail (fetchThumbnail). */
        public static void bindThumbnail(EventAdapter adapter, int position, JSONObject obj, View progressView) {
            adapter.fetchThumbnail(position, obj, progressView);
        }

        public final void bindAvatar(JSONObject obj, ViewHolder holder) {
            // Passes "user_name" and "avatar" to AppUtils.loadAvatar; either is "" when the event
            // lacks it.
            AppUtils.loadAvatar(TimelineFragment.this.getActivity(), holder.avatar, obj.optString("user_name"), obj.optString("avatar"));
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows are disabled, so they cannot be clicked or checked in the multi-select
            // list; other rows defer to ArrayAdapter.
            return !TimelineFragment.this.adapter.getItem(position).optString("event_type").equals("header") && super.isEnabled(position);
        }
    }

    /**
     * "now" starts over from the newest events; any other value is the cursor of the next page and
     * is sent as the "from" parameter.
     */
    public void loadEvents(String date) {
        // Set before anything else so getView does not ask for another page while this one is on
        // its way.
        this.requestPending = true;
        ApiClient apiClient = ((App) getActivity().getApplication()).getApiClient();
        String url = new StringBuilder().append("location/").append(this.locationId).append("/event").toString();
        if (!date.equals("now")) {
            try {
                // URLEncoder turns the space of the cursor into "+" and each ":" into "%3A",
                // giving a URL like "location/42/event?from=...".
                url = new StringBuilder().append(url).append("?from=").append(URLEncoder.encode(date, "utf8")).toString();
            } catch (UnsupportedEncodingException e1) {
                Log.e("HB", new StringBuilder().append("Can't URL encode: ").append(date).toString());
                return;
            }
        } else {
            // Passing "now" resets paging. The list is cleared, the thumbnail polls, endReached and
            // lastPosition go back to their start values, and the status view is crossfaded in, so
            // a pull to refresh starts again from the top.
            this.adapter.clear();
            // The thumbnail poll count is reset here, the one place besides construction, so a
            // refresh allows a fresh run of polls.
            this.adapter.retryCount = 0;
            // Shows the status view over the list while the first page loads.
            AppUtils.crossFade(listView, statusView, true);
            this.endReached = false;
            this.lastPosition = 0;
            // Paging starts at the current UTC time plus one millisecond
            org.joda.time.DateTime now = new org.joda.time.DateTime(org.joda.time.DateTimeZone.forID("UTC"));
            org.joda.time.DateTime then = now.plusMillis(1);
            // The cursor is formatted as "yyyy-MM-dd HH:mm:ss.SSSSSS" and is used as the from
            // value of the next page once the first one arrives.
            this.nowTime = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSSSSS").print(then);
        }
        // The URL and the date passed in go to EventsCallback, so its handler knows which request
        // and which kind of load (fresh or next page) answered.
        apiClient.getArray(url, new EventsCallback(this, apiClient, getActivity(), url, date));
    }

    /**
     * Redraws the header from the location JSON; location must not be null here, since its fields
     * are read without a check.
     */
    public void updateLocationViews(Bundle savedInstanceState) {
        new StringBuilder().append("update location:").append(location).toString();
        // A passed state restores the selection first, in the same way onCreateView does through
        // setupSelection.
        if (savedInstanceState != null) setupSelection(savedInstanceState);
        int unresolved = location.optInt("unresolved");
        Resources res;
        // With unresolved alerts the emergency button shows when "emergency" is non-empty, and
        // users whose role is not "viewer" see the all-clear panel; for viewers that panel keeps
        // its visibility.
        if (unresolved > 0) {
            emergency = location.optString("emergency");
            if (!emergency.isEmpty()) emergencyButton.setVisibility(View.VISIBLE);
            else emergencyButton.setVisibility(View.GONE);
            if (!TextUtils.equals(location.optString("role"), "viewer")) {
                undismissedView.setVisibility(View.VISIBLE);
                res = getResources();
                // The plural text is chosen and filled with the same count, for example 3
                // unresolved alerts gives the plural form for 3 with 3 in the text.
                allClearDetail.setText(res.getQuantityString(R.plurals.alerts_will_be_cleared, unresolved, unresolved));
            }
        } else {
            emergencyButton.setVisibility(View.GONE);
            undismissedView.setVisibility(View.GONE);
        }
        // The geofence warning needs both a location armed by geofence and the "geofence_error"
        // preference set.
        final boolean geofence_error = TextUtils.equals(location.optString("arm_type"), "geo") && preferences.getBoolean("geofence_error", false);
        if (geofence_error) {
            geofenceWarning.setVisibility(View.VISIBLE);
        } else {
            geofenceWarning.setVisibility(View.GONE);
        }
        final SlideToArmView slideView = (SlideToArmView) headerView.findViewById(R.id.armdisarm_slider);
        final boolean snoozed = location.optBoolean("snoozed");
        final int armed = location.optInt("armed");
        final int disarmed = location.optInt("disarmed");
        final int total_devices = location.optInt("total_devices");
        // Zero devices hides the slider, and owners who have not dismissed it see the no-devices
        // warning; otherwise the slider shows the snoozed, disarmed or armed state.
        if (total_devices == 0) {
            slideView.setVisibility(View.GONE);
            if (TextUtils.equals(location.optString("role"), "owner")) {
                if (!preferences.getBoolean("loc_" + locationId + "_no_devices_dismissed", false)) {
                    this.noDevicesWarning.setVisibility(View.VISIBLE);
                }
            }
        } else if (snoozed) {
            slideView.setVisibility(View.VISIBLE);
            slideView.setState(SlideToArmView.ArmState.SNOOZED);
        } else if (armed == 0 && disarmed > 0) {
            slideView.setVisibility(View.VISIBLE);
            slideView.setState(SlideToArmView.ArmState.DISARMED);
            this.noDevicesWarning.setVisibility(View.GONE);
        } else if (armed > 0 && disarmed == 0) {
            slideView.setVisibility(View.VISIBLE);
            slideView.setState(SlideToArmView.ArmState.ARMED);
            this.noDevicesWarning.setVisibility(View.GONE);
        }
        // A new listener is set on each call so it refers to the slider found in this call.
        this.allClearButton.setOnClickListener(new AllClearClickListener(this, slideView));
        final int members = location.optInt("members");
        // The no-people warning shows for a location with exactly one member unless it was
        // dismissed for this location id.
        if (members == 1 && !preferences.getBoolean("loc_" + locationId + "_no_people_dismissed", false)) {
            this.noPeopleWarning.setVisibility(View.VISIBLE);
        } else this.noPeopleWarning.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle newInstanceState) {
        // Selections are saved only when the owner selection helper exists.
        if (this.selectionHelper != null) {
            this.selectionHelper.saveState(newInstanceState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read in onCreate, before onCreateView, so locationId is set when the view and its
        // requests are built.
        this.locationId = this.getActivity().getIntent().getLongExtra("locId", 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Expects the host to have inflated a menu that contains action_post; the item is made
        // visible for this timeline.
        MenuItem postItem = menu.findItem(R.id.action_post);
        postItem.setVisible(true);
        ((App) getActivity().getApplication()).getAnalytics().track("Goto Timeline", null);
    }

    @Override
    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // These are list positions, not event ids, and they include the header at list
            // position 0.
            List<Integer> items = getCheckedEventIds();
            int items_length = items.size();
            String msg = new StringBuilder().append("Delete count ").append(items_length).toString();
            // More than one checked row asks for confirmation, and the dialog's listener gets the
            // positions; one row is deleted at once without asking.
            if (items_length > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.delete_events)).setMessage(getResources().getString(R.string.delete_multiple_events, items_length)).setPositiveButton(getString(R.string.yes_delete), new DeleteSelectedDialogListener(this, items)).setNegativeButton(getString(R.string.no), null);
                builder.show();
            } else {
                // Assumes at least one row is checked; list position 3, for example, is adapter
                // item 2 because of the header.
                int checked = items.get(0);
                JSONObject obj = adapter.getItem(checked - 1);
                this.adapter.deleteEvent(obj);
                this.adapter.notifyDataSetChanged();
            }
            // The mode is finished right away, also while the confirmation dialog is still open,
            // so the positions handed to the dialog were taken before the checks are cleared.
            mode.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.context, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
    }

    public void onItemCheckedStateChanged(android.support.v7.view.ActionMode mode, int position, long id, boolean checked) {
        int pos_count = getCheckedEventIds().size();
        // The title counts the checked rows, for example "2" selected, and is left as it was when
        // nothing is checked.
        if (pos_count > 0)
            mode.setTitle(getResources().getQuantityString(R.plurals.title_selected_events, pos_count, pos_count));
    }

    /**
     * Returns the checked list positions in the order the SparseBooleanArray keeps them, or an
     * empty list when the view is not built.
     */
    public final List<Integer> getCheckedEventIds() {
        List<Integer> out = new ArrayList();
        if (this.listView == null) return out;
        SparseBooleanArray checkedPositions = this.listView.getCheckedItemPositions();
        for (int i = 0; i < checkedPositions.size(); i++) {
            // Unchecked rows can stay in the array with a false value, so only true entries are
            // kept.
            if (checkedPositions.valueAt(i))
                out.add(checkedPositions.keyAt(i));
        }
        return out;
    }

    /**
     * Exists only for owners, created in setupSelection; null otherwise and after onDestroyView.
     */
    public MultiSelect.Session selectionHelper;
    /**
     * Selection saved when the fragment's menu was hidden, held until it is shown again.
     */
    public Bundle savedState;

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.selectionHelper == null) return;
        // On hiding, a selection is saved and the action mode finished; on showing, a saved
        // selection is restored and the copy dropped so it is applied once.
        if (!menuVisible) {
            Bundle state = new Bundle();
            final boolean hadSelections = this.selectionHelper.saveState(state);
            if (hadSelections) {
                this.savedState = state;
                if (this.selectionHelper.mode != null) this.selectionHelper.mode.finish();
            }
        } else {
            if (savedState != null) {
                this.selectionHelper.restoreState(savedState);
                this.savedState = null;
            }
        }
    }

    public final void setupSelection(Bundle savedState) {
        if (this.location == null) return;
        // Multi-select is set up only when the location's role is "owner"; the activity must be an
        // AppCompatActivity, as it starts the action mode.
        if (this.location.optString("role").equals("owner")) {
            ListView list = this.listView;
            android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
            MultiSelect.Session selection = new MultiSelect.Session();
            selection.listView = list;
            selection.modeStarter = activity;
            selection.callback = this;
            // Long pressing a row goes to the session, which starts the selection.
            list.setOnItemLongClickListener(selection);
            this.selectionHelper = selection;
            // With no saved instance state, a selection kept by setMenuVisibility is used, but
            // only while this fragment's menu is visible.
            if (savedState == null && isMenuVisible()) savedState = this.savedState;
            this.selectionHelper.restoreState(savedState);
        }
    }

    // Accessors used by the timeline's listeners and callbacks.

    public static EventAdapter getAdapter(TimelineFragment f) {
        return f.adapter;
    }

    public static ArrayList<JSONObject> getEvents(TimelineFragment f) {
        return f.events;
    }

    public static ListView getListView(TimelineFragment f) {
        return f.listView;
    }

    public static View getStatusView(TimelineFragment f) {
        return f.statusView;
    }

    public static SwipeRefreshLayout getRefreshLayout(TimelineFragment f) {
        return f.refreshLayout;
    }

    public static JSONObject getLocation(TimelineFragment f) {
        return f.location;
    }

    public static void setLocation(TimelineFragment f, JSONObject location) {
        f.location = location;
    }

    public static long getLocationId(TimelineFragment f) {
        return f.locationId;
    }

    public static SharedPreferences getPreferences(TimelineFragment f) {
        return f.preferences;
    }

    public static String getEmergency(TimelineFragment f) {
        return f.emergency;
    }

    public static Button getEmergencyButton(TimelineFragment f) {
        return f.emergencyButton;
    }

    public static Button getAllClearButton(TimelineFragment f) {
        return f.allClearButton;
    }

    public static View getUndismissedView(TimelineFragment f) {
        return f.undismissedView;
    }

    public static View getNoDevicesWarning(TimelineFragment f) {
        return f.noDevicesWarning;
    }

    public static View getNoPeopleWarning(TimelineFragment f) {
        return f.noPeopleWarning;
    }

    public static View getExpandedImage(TimelineFragment f) {
        return f.expandedImage;
    }

    public static View getExpandedImageProgress(TimelineFragment f) {
        return f.expandedImageProgress;
    }

    public static String getNowTime(TimelineFragment f) {
        return f.nowTime;
    }

    public static void setNowTime(TimelineFragment f, String nowTime) {
        f.nowTime = nowTime;
    }

    public static boolean isEndReached(TimelineFragment f) {
        return f.endReached;
    }

    public static void setEndReached(TimelineFragment f, boolean endReached) {
        f.endReached = endReached;
    }

    public static void setRequestPending(TimelineFragment f, boolean requestPending) {
        f.requestPending = requestPending;
    }
}
