package com.rendalin.lingtong.service.share;

/**
 * Package-private and declares no methods, so implementing it adds no behavior.
 */
interface SyncMarker {
	// Marker Interface
}
