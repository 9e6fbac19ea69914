package com.garleto.near.utils;

import android.os.Bundle;

/** What OpenFileDialog calls with the chosen file ("path", "name"). */
public interface CallbackBundle {
	void callback(Bundle bundle);
}
