/*
 * One click listener class serves several views. The kind fixed at construction picks which static
 * method of the host class receives the host and the clicked view.
 */
package unnamed;

import android.view.View;

public final class ClickActionListener implements View.OnClickListener {

	public final int kind;

	public final com.sigmob.sdk.newInterstitial.i host;

	public ClickActionListener(com.sigmob.sdk.newInterstitial.i i, int i2) {
		this.kind = i2;
		this.host = i;
	}

	@Override
	public final void onClick(View view) {
		int i = this.kind;
		com.sigmob.sdk.newInterstitial.i i2 = this.host;
		switch (i) {
			case 0:
				com.sigmob.sdk.newInterstitial.i.u(i2, view);
				return;
			case 1:
				com.sigmob.sdk.newInterstitial.i.t(i2, view);
				return;
			case 2:
				com.sigmob.sdk.newInterstitial.i.p(i2, view);
				return;
			// Any kind other than 0, 1 or 2 goes to q.
			default:
				com.sigmob.sdk.newInterstitial.i.q(i2, view);
				return;
		}
	}
}
