// Stand-in for the PixUI renderer's transform types (a native renderer, not available here); no caller names a constant.
package com.pixui.embedded;

public enum EPxTransformType {
}
