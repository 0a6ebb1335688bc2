#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt (Android 10's): the R classes of the app and of each
# library into target/generated-sources/r, and target/resources.ap_, the resource APK that
# Robolectric reads (src/test/resources/com/android/tools/test_config.properties). It also puts each
# unpacked AAR's classes.jar into target/classes, since Maven puts no AAR on a class path.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r"

res_args=()
packages=()
for file in "$target"/aar/*.aar; do
    aar="${file%.aar}"
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    if [ -f "$aar/classes.jar" ]; then
        unzip -qo "$aar/classes.jar" -d "$target/classes"
    fi
    # support-compat is there for its classes only (hellocharts); its res clash with androidx core's.
    [ "${aar##*/}" = com.android.support.support-compat ] && continue
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # aapt 29 does not know the <id name="x"/> tag of newer AARs.
        { grep -rl '<id name=' "$aar/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
