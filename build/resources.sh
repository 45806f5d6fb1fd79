#!/usr/bin/env bash
# Unpacks the AARs that libs.xml copied to target/aars (classes.jar, res/, manifest) into target/aar/<name>/,
# compiles each library's res/ and the app's src/main/res with aapt2, and links them against Debian's
# framework-res.apk into target/resources.ap_, writing R (final ids) to target/generated-sources/r.
set -euo pipefail
AAPT2=${AAPT2:-/usr/lib/android-sdk/build-tools/debian/aapt2}
FRAMEWORK=${FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
out=target
mkdir -p "$out/aar" "$out/res-compiled" "$out/generated-sources/r"
links=(); packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        zip="$out/res-compiled/$name.zip"
        [ -f "$zip" ] && [ "$zip" -nt "$dir/.done" ] || "$AAPT2" compile --dir "$dir/res" -o "$zip"
        links+=(-R "$zip")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
if [ -d src/main/res ]; then
    rm -f "$out/res-compiled/app.zip"
    "$AAPT2" compile --dir src/main/res -o "$out/res-compiled/app.zip"
    links+=(-R "$out/res-compiled/app.zip")
fi
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
"$AAPT2" link -o "$out/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    "${links[@]}" "${assets[@]}" --auto-add-overlay --java "$out/generated-sources/r" \
    ${extra:+--extra-packages "$extra"}
