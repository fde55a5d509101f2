#!/bin/bash
# Android part of the build: puts the AARs' classes on the class path (target/classes), makes R
# for the app and every package whose R the code uses with Debian's aapt, and tells Robolectric
# where the resources are.
set -e
target="$1"
sources="$2"
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$sources" "$target/test-classes/com/android/tools"
res_args=()
packages="vchat.common:vchat.account:vchat.video:vchat.contacts:vchat.faceme.message"
for file in "$target"/aars/*.aar; do
    aar="${file%.aar}"
    if [ ! -d "$aar" ]; then
        unzip -o -q "$file" -d "$aar"
        if [ -f "$aar/classes.jar" ]; then
            unzip -o -q "$aar/classes.jar" -d "$target/classes"
        fi
    fi
    if [ -d "$aar/res" ]; then
        res_args+=(-S "$aar/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -J "$sources" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_assets=$(realpath src/main/assets)
android_custom_package=vchat.faceme
PROPS
