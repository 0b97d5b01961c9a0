#!/bin/sh
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes on the class path, links the app's and the AARs' resources with Debian's
# aapt into R sources and target/resources.ap_, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-unpacked" "$t/merged-assets"
mkdir -p "$t/aar-unpacked" "$t/merged-assets" "$t/classes" "$t/generated-sources/r" \
    "$t/test-classes/com/android/tools"
res=""
packages=""
for aar in "$t"/aar/*.aar; do
    dir="$t/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$t/classes"; fi
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$t/merged-assets/"; fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
    packages="$packages:$package"
done
cp -r src/main/assets/. "$t/merged-assets/"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A "$t/merged-assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/merged-assets
android_custom_package=com.ixmenix.newapp
EOF
