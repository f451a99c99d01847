// Stand-in for Tapjoy's TJActionRequest: a purchase or reward that content asks for.
package com.tapjoy;

public interface TJActionRequest {
}
