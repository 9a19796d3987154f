// Part of a small local replacement for the Tencent COS cloud store SDK (the store is not reachable
// here): an upload copies the file into a local folder that stands for the bucket.
package com.tencent.cos.xml.model;

/**
 * Empty here; the SDK's result holds the HTTP code, message and headers.
 */
public class CosXmlResult {
}
