#!/usr/bin/env bash
# Run by Maven (pom.xml) before compiling: unpacks the aars that copy-dependencies put in target/,
# puts their classes on the class paths, makes R and the resource apk with Debian's aapt from the
# app's res and the aars' res, and writes the test_config.properties that Robolectric reads.
set -e
t=$PWD/target
res=(-S src/main/res)
packages=
unpack() { # aar folder, classes folder
    for aar in "$t/$1"/*.aar; do
        d=${aar%.aar}
        rm -rf "$d"; unzip -qo "$aar" -d "$d"
        unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$2"
        [ "$1" = test-aar ] && continue
        [ -d "$d/res" ] && res+=(-S "$d/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    done
}
unpack aar "$t/classes"
unpack test-aar "$t/test-classes"
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "${packages#:}" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.jalrenex.megamillions
END
