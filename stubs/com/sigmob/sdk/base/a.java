// Stand-in for com.sigmob.sdk.base.a, a value of the Sigmob ad SDK (not available here) passed
// along with ad clicks; nothing here makes one.
package com.sigmob.sdk.base;

public class a {

}
