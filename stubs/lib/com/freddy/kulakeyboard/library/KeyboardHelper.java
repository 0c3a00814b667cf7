// Stand-in for the KulaKeyboard library (com.freddy.kulakeyboard.library), which no registry
// serves: written from the app's calls. DynamicDetailActivity only constructs it and calls nothing
// on it, so it has no members.
package com.freddy.kulakeyboard.library;

public class KeyboardHelper {
}
