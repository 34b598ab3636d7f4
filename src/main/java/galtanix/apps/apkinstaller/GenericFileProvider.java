package galtanix.apps.apkinstaller;

import b.h.e.b_2;

public class GenericFileProvider extends b_2 {
}
