#!/usr/bin/env bash
# Links the app's resources with Debian's aapt (R for the app and every AAR package) and puts the
# AARs' classes on the class path (androidx.test monitor, which Robolectric brings, on the test one).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes"
res=(); pkgs=()
for f in "$T"/aar-files/*.aar; do
    d="$T/aars/$(basename "$f" .aar)"
    [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
for d in "$T"/aars/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -f "$d/classes.jar" ]; then
        case "$d" in
            */monitor/) (cd "$T/test-classes" && unzip -qo "../../$d/classes.jar") ;;
            *) (cd "$T/classes" && unzip -qo "../../$d/classes.jar") ;;
        esac
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    -F "$T/musicdownloader.ap_" --extra-packages "$extra"
