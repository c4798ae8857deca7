// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: a reason a user
// can give for not liking an ad.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
