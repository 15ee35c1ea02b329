// Stand-in for the uni-app host SDK, which no registry serves: the callback through which a module
// answers the JavaScript that called it.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
