// Stand-in for the Baidu map SDK v1 (com.baidu.mapapi) MKGeneralListener: the engine's status
// listener. No engine reports anything here, so it declares no method.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
