package com.elnolia.sdk.param;

/**
 * Share request handed to UnionShare. No share plugin ships, so it carries no fields yet.
 */
public class ShareParams {
}
