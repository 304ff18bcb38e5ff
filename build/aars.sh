#!/bin/bash
# Maven puts no AAR on a class path: this unpacks each AAR's classes (the app's into target/classes,
# the tests' own into target/test-classes), then makes R and the resource apk with Debian's aapt
# from the app's resources and the AARs', and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
main=$(tr ':' '\n' < $T/classpath-main.txt | grep '\.aar$' || true)
all=$(tr ':' '\n' < $T/classpath-test.txt | grep '\.aar$' || true)
res=()
pkgs=()
for aar in $all; do
    dir=$T/aars/$(sed 's|.*/repository/||; s|/|_|g' <<< "$aar")
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    if grep -qxF "$aar" <<< "$main"; then out=$T/classes; else out=$T/test-classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if grep -qxF "$aar" <<< "$main" && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
