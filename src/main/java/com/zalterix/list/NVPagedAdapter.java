/*
 * Loads a list of T page by page from the API and shows it with one extra loading row at the end
 * while more may follow. Showing that row starts a request for the next page unless one is already
 * pending. The reply's page is appended, and a short page ends the paging. The item list is pulled
 * from the response by reflection: it is the first public List field whose type argument is
 * exactly dataType().
 */
package com.zalterix.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalterix.app.NVContext;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of T read from pages of R, start and size added to each request. While more may come, a
 * last loading row asks for the next page when it is shown. The items are the response's list
 * field of T.
 */
public abstract class NVPagedAdapter<T, R> extends NVAdapter {
    private static final int PAGE_SIZE = 20;
    /**
     * The item of the loading row, distinct from any loaded value.
     */
    private static final Object LOADING = new Object();

    protected final ArrayList<T> list = new ArrayList<>();
    /**
     * True from the start, so the first getView of the loading row fetches page one.
     */
    private boolean hasMore = true;
    private ApiRequest pendingRequest;

    public NVPagedAdapter(NVContext nvContext) {
        super(nvContext);
    }

    protected abstract Class<T> dataType();

    protected abstract Class<? extends R> responseType();

    /**
     * @param refresh true for the first page
     */
    protected abstract ApiRequest createRequest(boolean refresh);

    protected abstract View getItemView(Object obj, View convertView, ViewGroup parent);

    protected abstract int getItemType(Object obj);

    protected abstract int getItemTypeCount();

    @Override
    public int getCount() {
        return list.size() + (hasMore ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : LOADING;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The loading row takes the last type, getItemTypeCount, after the subclass's types 0 to
        // getItemTypeCount - 1.
        return position < list.size() ? getItemType(list.get(position)) : getItemTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return position < list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < list.size()) {
            return getItemView(list.get(position), convertView, parent);
        }
        loadNextPage();
        return convertView != null ? convertView : new ProgressBar(getContext());
    }

    private void loadNextPage() {
        // At most one request runs at a time, so repeated shows of the loading row while it waits
        // do nothing.
        if (pendingRequest != null) {
            return;
        }
        // refresh is true only while nothing is loaded. start is the count already held, so pages
        // follow on at 0, 20 and 40.
        pendingRequest = createRequest(list.isEmpty());
        pendingRequest.params.put("start", list.size());
        pendingRequest.params.put("size", PAGE_SIZE);
        ApiService api = nvContext.getService("api");
        api.exec(pendingRequest, new ApiResponseListener<R>(responseType()) {
            @Override
            public void onFinish(ApiRequest request, R response) throws Exception {
                pendingRequest = null;
                List<T> page = readList(response);
                list.addAll(page);
                // A page shorter than 20 ends paging: 45 items arrive as 20, 20 and 5, and after
                // the 5 the loading row disappears.
                hasMore = page.size() >= PAGE_SIZE;
                notifyDataSetChanged();
            }

            @Override
            public void onFail(ApiRequest request, int errorCode, List<NameValuePair> headers, String message, ApiResponse response, Throwable error) {
                super.onFail(request, errorCode, headers, message, response, error);
                pendingRequest = null;
                // A failure stops paging, so the loading row is removed rather than retried.
                hasMore = false;
                notifyDataSetChanged();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<T> readList(R response) throws IllegalAccessException {
        for (Field field : response.getClass().getFields()) {
            // A raw List, or a list of another element type, is skipped; with no matching field,
            // or a null one, the page is empty.
            if (List.class.isAssignableFrom(field.getType()) && field.getGenericType() instanceof ParameterizedType
                    && ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0] == dataType()) {
                List<T> page = (List<T>) field.get(response);
                return page != null ? page : new ArrayList<T>();
            }
        }
        return new ArrayList<>();
    }
}
