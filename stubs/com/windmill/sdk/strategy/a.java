// Stand-in for com.windmill.sdk.strategy.a, an internal class of the WindMill ad SDK (Sigmob),
// which is not available here. It holds only the members the tree's renamed SDK callbacks call;
// since the SDK's internals are absent, they do nothing.
package com.windmill.sdk.strategy;

public class a {

}
