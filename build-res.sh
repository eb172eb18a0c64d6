#!/usr/bin/env bash
# Unpacks the AARs that pom.xml copied into target/aar (and target/aar-test), puts their classes on the
# class path (target/classes, target/test-classes), and runs Debian's aapt over the app's res/ and theirs:
# R for the app and for every library package, plus the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
res_args=()
packages=
unpack() { # aar, classes folder
    local d="$T/aar-x/$(basename "$1" .aar)"
    if [ ! -d "$d" ]; then
        unzip -qo "$1" -d "$d.tmp"
        [ -f "$d.tmp/classes.jar" ] && unzip -qo "$d.tmp/classes.jar" -d "$2" && rm -rf "$2/META-INF"
        # this aapt wants <item type="id"> where AARs write <id>
        [ -d "$d.tmp/res" ] && find "$d.tmp/res" -name '*.xml' -path '*values*' \
            -exec sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
        mv "$d.tmp" "$d"
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        packages="$packages${packages:+:}$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
    return 0
}
for aar in "$T"/aar/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aar-test/*.aar; do unpack "$aar" "$T/test-classes"; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=company.szkj.pintu
EOF
