#!/usr/bin/env bash
# Puts the classes of the support-library AARs on the class paths and makes R (the app's and each
# library's) and the resource package that Robolectric reads, with Debian's aapt.
set -euo pipefail
aar=$1
root=$(cd "$(dirname "$0")/.." && pwd)
target=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # unpack AAR into its folder, then its classes into the given class folder
    local dir=$aar/unpacked/$(basename "$1" .aar)
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"; }
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
    done
    return 0
}

resources=()
packages=()
for f in "$aar"/main/*.aar; do
    unpack "$f" "$target/classes"
    dir=$aar/unpacked/$(basename "$f" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resources+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for f in "$aar"/test/*.aar; do
    [ -f "$aar/main/$(basename "$f")" ] || unpack "$f" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${resources[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
