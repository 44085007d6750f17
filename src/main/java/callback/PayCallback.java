package callback;

import http.HttpRequest;

/**
 * What a membership screen hears from its PayPresenter: the prices loaded, or not.
 */
public interface PayCallback {
    void getPayDataSuccess(int request_id, HttpRequest request);

    void getPayDataFail(int request_id);

    void refreshData();
}
