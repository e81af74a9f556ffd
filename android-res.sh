#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven resolved, whose
# classes Maven cannot put on a class path, and makes R and the resource apk with Debian's aapt.
# Usage: android-res.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar && mkdir -p aar classes test-classes generated-sources/r
resources=() packages=()

# $1: the file Maven wrote (AAR paths in class-path order), $2: where their classes go
unpack() {
    local n=0 aar dir
    for aar in $(tr ':' ' ' < "$1"); do
        n=$((n + 1)) dir="aar/$2-$n"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ "$2" = classes ] && [ -d "$dir/res" ]; then
            resources+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack main-aars.txt classes
unpack test-aars.txt test-classes

aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I "$1" \
    -S ../src/main/res "${resources[@]}" -A ../src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F comic.apk
